/*
 * Wraps an object in a dynamic proxy that reports each call to an InvocationListener and then
 * forwards it to the wrapped object. createProxy builds the proxy around a ProxyInvocationHandler.
 * That handler answers one specially named method itself with the wrapped object, and logs any
 * listener failure without stopping the call. When no target exists, it answers Object methods on
 * the handler itself. Static counters are shared by every handler and updated modulo 128 on most
 * paths, and some branches depend on their parity.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class ProxyFactory {
    /**
     * The proxy implements both clazz and ProxyMarker, so clazz must be an interface for
     * Proxy.newProxyInstance to accept it; classes are resolved through the calling thread's
     * context class loader.
     */
    public static Object createProxy(Class<?> clazz, Object obj, InvocationListener listener) {
        return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{clazz, ProxyMarker.class}, new ProxyInvocationHandler(obj, listener));
    }

    /**
     * Both checks are needed: a proxy built elsewhere without ProxyMarker fails the instanceof
     * test, and a plain class implementing ProxyMarker fails the isProxyClass test.
     */
    public static boolean isProxy(Object obj) {
        return obj != null && Proxy.isProxyClass(obj.getClass()) && obj instanceof ProxyMarker;
    }

    /**
     * Called for each proxied call that is not answered by resolveSpecialResult, before
     * forwarding; an exception it throws is logged and does not stop the call.
     */
    public interface InvocationListener {
        void onInvoke(Object obj, Method method, Object[] args);
    }

    static final class ProxyInvocationHandler implements InvocationHandler {
        // Counters driving the obfuscated control flow.
        private static int flowCounter;
        private static int flowState = 1;
        private static boolean useByteInput = true;
        private static int charOffset = 25;
        private static boolean useCharInput = true;
        private static char[] charTable = {};
        /**
         * May be null; invoke then skips forwarding and handles only methods declared by Object.
         */
        private Object target;
        private InvocationListener listener;

        ProxyInvocationHandler(Object obj, InvocationListener invocationListener) {
            this.target = obj;
            this.listener = invocationListener;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            if (isSpecialMethod(method)) {
                // Each counter step stays in 0..127; with flowState at its initial 1 this gives
                // 110.
                int step = flowState + 109;
                flowCounter = step % 128;
                try {
                    return resolveSpecialResult(method);
                } catch (Throwable th) {
                    // A failure while resolving the special result is logged with the method name
                    // and turns into a null return rather than an exception to the caller.
                    ErrorLogger.log(decodeString(null, null, 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), "").intern(), decodeString(null, null, ExpandableListView.getPackedPositionGroup(0L) + 127, "").intern() + method.getName(), th, true);
                    return null;
                }
            }
            try {
                // A null listener throws here and is caught below, so each call is then only
                // logged.
                this.listener.onInvoke(proxy, method, args);
            } catch (Throwable th) {
                String tag = decodeString(null, null, Color.alpha(0) + 127, "").intern();
                StringBuilder builder = new StringBuilder()
                        .append(decodeString(null, null, TextUtils.getOffsetAfter("", 0) + 127, "").intern());
                String targetText;
                // The log message names the target by its toString, or by a fixed decoded text
                // when there is no target.
                if (this.target != null) {
                    targetText = this.target.toString();
                    int step = flowCounter + 21;
                    flowState = step % 128;
                } else {
                    targetText = decodeString(null, null, 127 - View.MeasureSpec.getMode(0), "").intern();
                }
                ErrorLogger.log(tag, builder.append(targetText).append(decodeString(null, null, 127 - (ViewConfiguration.getDoubleTapTimeout() >> 16), "").intern()).append(method.getName()).toString(), th, true);
            }
            if (this.target != null) {
                int step = flowCounter + 45;
                flowState = step % 128;
                // Forwards with the original arguments, so proxies passed in reach the target
                // unchanged.
                return method.invoke(this.target, args);
            }
            // Without a target, only equals, hashCode, toString and other Object methods get an
            // answer, taken from the handler itself; any other method returns null.
            if (Object.class.equals(method.getDeclaringClass())) {
                int step = flowState + 25;
                flowCounter = step % 128;
                if (step % 2 != 0) {
                    Object result = method.invoke(this, unwrapProxyArgs(args));
                    int zero = 35 / 0;
                    return result;
                }
                // Proxy arguments are swapped for their handlers first, so calling equals on a
                // targetless proxy with itself as the argument compares the handler with itself
                // and yields true.
                return method.invoke(this, unwrapProxyArgs(args));
            }
            return null;
        }

        /**
         * The cheap hashCode comparison filters names before the string is decoded and compared;
         * even on a name match, the result also depends on the counter parity.
         */
        private static boolean isSpecialMethod(Method method) {
            int step = flowCounter + 91;
            flowState = step % 128;
            String name = method.getName();
            if (name.hashCode() == 1622498214 && name.equals(decodeString(null, null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, "").intern())) {
                int counter = flowCounter;
                int next = counter + 99;
                flowState = next % 128;
                if (next % 2 != 0) {
                    counter += 121;
                    flowState = counter % 128;
                    if (counter % 2 == 0) {
                        throw null;
                    }
                    return true;
                }
            }
            return false;
        }

        private Object resolveSpecialResult(Method method) {
            int step = flowCounter + 63;
            int next = step % 128;
            flowState = next;
            if (method != null) {
                next += 71;
                flowCounter = next % 128;
                String name = method.getName();
                int hashCode = name.hashCode();
                if (next % 2 != 0) {
                    int zero = 46 / 0;
                }
                // The same hash and name test as isSpecialMethod decides whether the wrapped
                // object is returned; any other method gets null.
                if (hashCode == 1622498214 && name.equals(decodeString(null, null, 126 - MotionEvent.axisFromString(""), "").intern())) {
                    int before = flowCounter + 87;
                    flowState = before % 128;
                    Object result = getTarget();
                    int after = flowState + 99;
                    flowCounter = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                    return result;
                }
            }
            int last = flowCounter + 39;
            flowState = last % 128;
            if (last % 2 == 0) {
                throw null;
            }
            return null;
        }

        // Replaces proxy arguments by their invocation handlers; on failure the original arguments are returned.
        private static Object[] unwrapProxyArgs(Object[] args) {
            int step = flowCounter + 17;
            flowState = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            if (args != null) {
                try {
                    List<Object> list = new ArrayList<>();
                    // A null element throws on getClass, which the catch below logs before falling
                    // back to the unchanged array.
                    for (Object arg : args) {
                        int next = flowCounter + 89;
                        flowState = next % 128;
                        boolean isProxyClass = Proxy.isProxyClass(arg.getClass());
                        if (next % 2 == 0) {
                            int zero = 71 / 0;
                        }
                        if (isProxyClass) {
                            int proxyStep = flowState + 43;
                            flowCounter = proxyStep % 128;
                            // The handler stands in for the proxy, so Object methods run on
                            // handlers compare handler to handler.
                            list.add(Proxy.getInvocationHandler(arg));
                            if (proxyStep % 2 != 0) {
                                int zero = 33 / 0;
                            }
                        } else {
                            list.add(arg);
                            int plainStep = flowCounter + 31;
                            flowState = plainStep % 128;
                        }
                    }
                    // The result is a new Object array; the caller's array is not modified.
                    return list.toArray();
                } catch (Throwable th) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    ErrorLogger.log(decodeString(null, null, 127 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), "").intern(), decodeString(null, null, 127 - Gravity.getAbsoluteGravity(0, 0), "").intern(), th, true);
                }
            }
            return args;
        }

        /**
         * Returns the wrapped object that createProxy received, which may be null.
         */
        private Object getTarget() {
            int counter = flowState;
            int next = counter + 121;
            flowCounter = next % 128;
            Object result = this.target;
            if (next % 2 != 0) {
                int zero = 56 / 0;
            }
            counter += 13;
            flowCounter = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            return result;
        }

        // Decodes an obfuscated string by reading the source backwards and mapping each value through the char table.
        private static String decodeString(String charData, int[] codeData, int shift, String byteData) {
            try {
                byte[] bytes = byteData != null ? byteData.getBytes("") : null;
                char[] chars = charData != null ? charData.toCharArray() : null;
                // The loop length and index live in static fields of Intents, so the lock keeps
                // concurrent decodes from overwriting each other's progress.
                synchronized (Intents.lock) {
                    char[] table = charTable;
                    int offset = charOffset;
                    // The branch is chosen by the static flags, not by which argument is non-null;
                    // callers here pass only byteData and a shift, so byteData must be non-null
                    // while useByteInput holds.
                    if (useByteInput) {
                        char[] result = new char[Intents.length = bytes.length];
                        Intents.index = 0;
                        while (Intents.index < Intents.length) {
                            // Output position i reads input from the end: for length 3, result[0]
                            // comes from bytes[2]. Each value plus shift indexes the table, and
                            // charOffset is subtracted from the entry found.
                            result[Intents.index] = (char) (table[bytes[(Intents.length - 1) - Intents.index] + shift] - offset);
                            Intents.index = Intents.index + 1;
                        }
                        return new String(result);
                    }
                    if (useCharInput) {
                        char[] result = new char[Intents.length = chars.length];
                        Intents.index = 0;
                        while (Intents.index < Intents.length) {
                            // In this branch the shift is subtracted from each input value instead
                            // of added.
                            result[Intents.index] = (char) (table[chars[(Intents.length - 1) - Intents.index] - shift] - offset);
                            Intents.index = Intents.index + 1;
                        }
                        return new String(result);
                    }
                    char[] result = new char[Intents.length = codeData.length];
                    Intents.index = 0;
                    while (Intents.index < Intents.length) {
                        result[Intents.index] = (char) (table[codeData[(Intents.length - 1) - Intents.index] - shift] - offset);
                        Intents.index = Intents.index + 1;
                    }
                    return new String(result);
                }
            } catch (Throwable th) {
                // Any failure, checked or not, including a bad table index, reaches the caller as
                // the original throwable.
                throw rethrow(th);
            }
        }

        /**
         * The unchecked cast to T is erased at runtime, so checked exceptions escape without being
         * declared. The RuntimeException return type lets callers write throw rethrow(th) to
         * satisfy the compiler.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
