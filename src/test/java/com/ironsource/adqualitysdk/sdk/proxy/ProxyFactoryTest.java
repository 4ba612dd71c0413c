/*
 * Checks that a list proxy passes each call on to the real list, reports each method name to the
 * listener in call order, and that isProxy accepts only the proxy, not a plain list or null.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProxyFactoryTest {

    @Test
    public void proxyTellsItsListenerAndForwardsToTheTarget() {
        List<String> target = new ArrayList<>();
        List<String> calls = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<String> proxy = (List<String>) ProxyFactory.createProxy(List.class, target,
                (obj, method, args) -> calls.add(method.getName()));
        proxy.add("speed");
        assertEquals(1, proxy.size());
        assertEquals("speed", target.get(0));
        // target.get(0) is called on the list directly, so only the two calls made through the
        // proxy are recorded.
        assertEquals(List.of("add", "size"), calls);
        assertTrue(ProxyFactory.isProxy(proxy));
        assertFalse(ProxyFactory.isProxy(target));
        assertFalse(ProxyFactory.isProxy(null));
    }
}
