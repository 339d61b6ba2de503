// The host's part, under Robolectric: runs a test or the start with the stand-in server up and the
// app pointed at it (ApiConstants.SERVER_PROPERTY) before the app's Application is created, and
// each test a new process of the app on a set-up device.
package com.quanorix.host;

import com.quanorix.medical.api.ApiConstants;
import com.quanorix.server.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.internal.bytecode.Sandbox;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {
    public static final StandInServer SERVER;

    static {
        try {
            SERVER = StandInServer.start(new File("stubs/data"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty(ApiConstants.SERVER_PROPERTY, SERVER.getAddress());
        // Android's VM name, by which libraries such as Retrofit deliver callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Each test is a new process of the app (Host.newProcess) on a set-up device (Host.device),
     * against a server that has received nothing yet.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        SERVER.reset();
        sandbox.bootstrappedClass(Host.class).getMethod("newProcess").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.bootstrappedClass(Host.class).getMethod("device").invoke(null);
    }

    /**
     * This runner, the server and its JSON classes stay outside the sandbox, so tests and the start
     * reach the one server instance; so does PDFBox, which needs no instrumenting.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(HostRunner.class.getName())
                .doNotAcquirePackage("com.quanorix.server")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquirePackage("org.apache.pdfbox")
                .doNotAcquirePackage("org.apache.fontbox")
                .build();
    }
}
