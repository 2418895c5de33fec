/*
 * Sends "hello" through the kernel binding's stateless dispatch with the arguments realmA and
 * echo, then checks that the first reply item, read as a byte array, is realmA/echo:hello.
 */
package com.lanvebex.platform.ipmodeling.jni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The kernel's Java binding loads the native library (its stand-in, target/native) and dispatches through it. */
class EnoviaKernelTest {

    @Test
    void statelessDispatchAnswersTheReply() throws Throwable {
        List<Object> r = EnoviaKernel.getKernel(true).doStatelessDispatch(null, null, "realmA", "echo", "hello".getBytes(), true);
        assertEquals("realmA/echo:hello", new String((byte[]) r.get(0)));
    }
}
