/*
 * Builds one event of each kind and checks that each answers is() true only for its own kind. It
 * also checks the text toString gives for a scalar, a mapping start and a stream end.
 */
package yaml.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import yaml.Mark;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class EventTest {
    /**
     * The marks are shared by every event and do not appear in any of the expected strings.
     */
    private final Mark start = new Mark("doc", 0, 0);
    private final Mark end = new Mark("doc", 0, 5);

    @Test
    public void eachEventAnswersOnlyItsOwnKind() {
        Map<Event.Kind, Event> events = new EnumMap<>(Event.Kind.class);
        events.put(Event.Kind.Alias, new AliasEvent("ref", start, end));
        events.put(Event.Kind.DocumentEnd, new DocumentEndEvent(start, end, true));
        events.put(Event.Kind.DocumentStart, new DocumentStartEvent(start, end, true, new Integer[]{1, 1}, Collections.emptyMap()));
        events.put(Event.Kind.MappingEnd, new MappingEndEvent(start, end));
        events.put(Event.Kind.MappingStart, new MappingStartEvent("m", "tag:map", true, start, end, Boolean.FALSE));
        events.put(Event.Kind.Scalar, new ScalarEvent("s", "tag:str", new ImplicitTuple(true, false), "42", start, end, null));
        events.put(Event.Kind.SequenceEnd, new SequenceEndEvent(start, end));
        events.put(Event.Kind.SequenceStart, new SequenceStartEvent(null, null, false, start, end, null));
        events.put(Event.Kind.StreamEnd, new StreamEndEvent(start, end));
        events.put(Event.Kind.StreamStart, new StreamStartEvent(start, end));
        // The map must hold one entry per kind, so adding a kind without an event here fails this
        // line.
        assertEquals(Event.Kind.values().length, events.size());
        for (Map.Entry<Event.Kind, Event> event : events.entrySet()) {
            for (Event.Kind kind : Event.Kind.values()) {
                // Checks every event against every kind, ten by ten, and the message names the
                // pair that failed.
                assertEquals(event.getValue() + " is " + kind, kind == event.getKey(), event.getValue().is(kind));
            }
        }
    }

    @Test
    public void toStringShowsTheArguments() {
        // The quote character is passed to the event, yet the expected string shows only anchor,
        // tag, implicit and value.
        String scalar = new ScalarEvent("s", "tag:str", new ImplicitTuple(true, false), "42", start, end, '"').toString();
        assertEquals("<yaml.events.ScalarEvent(anchor=s, tag=tag:str, implicit=[true, false], value=42)>", scalar);
        assertEquals("<yaml.events.MappingStartEvent(anchor=m, tag=tag:map, implicit=true)>",
                new MappingStartEvent("m", "tag:map", true, start, end, null).toString());
        // A stream end has no arguments, so its parentheses are expected to be empty.
        assertTrue(new StreamEndEvent(start, end).toString().endsWith("StreamEndEvent()>"));
    }
}
