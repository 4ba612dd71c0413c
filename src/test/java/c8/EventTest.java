package c8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class EventTest {
    private final b8.a_2 start = new b8.a_2("doc", 0, 0);
    private final b8.a_2 end = new b8.a_2("doc", 0, 5);

    @Test
    public void eachEventAnswersOnlyItsOwnKind() {
        Map<f_2.a_2, f_2> events = new EnumMap<>(f_2.a_2.class);
        events.put(f_2.a_2.Alias, new a_2("ref", start, end));
        events.put(f_2.a_2.DocumentEnd, new d_2(start, end, true));
        events.put(f_2.a_2.DocumentStart, new e_2(start, end, true, new Integer[]{1, 1}, Collections.emptyMap()));
        events.put(f_2.a_2.MappingEnd, new h_2(start, end));
        events.put(f_2.a_2.MappingStart, new i_2("m", "tag:map", true, start, end, Boolean.FALSE));
        events.put(f_2.a_2.Scalar, new k_2("s", "tag:str", new g_2(true, false), "42", start, end, null));
        events.put(f_2.a_2.SequenceEnd, new l_2(start, end));
        events.put(f_2.a_2.SequenceStart, new m_2(null, null, false, start, end, null));
        events.put(f_2.a_2.StreamEnd, new n_2(start, end));
        events.put(f_2.a_2.StreamStart, new o_2(start, end));
        assertEquals(f_2.a_2.values().length, events.size());
        for (Map.Entry<f_2.a_2, f_2> event : events.entrySet()) {
            for (f_2.a_2 kind : f_2.a_2.values()) {
                assertEquals(event.getValue() + " is " + kind, kind == event.getKey(), event.getValue().d(kind));
            }
        }
    }

    @Test
    public void toStringShowsTheArguments() {
        String scalar = new k_2("s", "tag:str", new g_2(true, false), "42", start, end, '"').toString();
        assertEquals("<c8.k_2(anchor=s, tag=tag:str, implicit=[true, false], value=42)>", scalar);
        assertEquals("<c8.i_2(anchor=m, tag=tag:map, implicit=true)>",
                new i_2("m", "tag:map", true, start, end, null).toString());
        assertTrue(new n_2(start, end).toString().endsWith("n_2()>"));
    }
}
