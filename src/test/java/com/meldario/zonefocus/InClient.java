package com.meldario.zonefocus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import standin.boot.Boot;

/**
 * Runs each test method again on a copy of its test class loaded by the stand-in client's loader (mixins applied), so
 * the test can call standin.client.Client.run(..) and the mod's classes. The original invocation is skipped; set up
 * inside the test method. Before the first boot, standin.gameDir defaults to a fresh temp dir.
 */
public class InClient implements InvocationInterceptor {
    /** Boot without the layer-list stand-in (standin.hide=layerlist); read before the JVM's first boot. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface WithoutLayerList {}

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call, ExtensionContext ctx) throws Throwable {
        invocation.skip();
        Class<?> testClass = ctx.getRequiredTestClass();
        if (System.getProperty("standin.gameDir") == null) {
            System.setProperty("standin.gameDir", Files.createTempDirectory("zonefocus-test").toString());
        }
        if (testClass.isAnnotationPresent(WithoutLayerList.class) && System.getProperty("standin.hide") == null) {
            System.setProperty("standin.hide", "layerlist");
        }
        ClassLoader loader = Boot.loader();
        Class<?> copy = Class.forName(testClass.getName(), true, loader);
        Method original = call.getExecutable();
        Method method = null;
        for (Method m : copy.getDeclaredMethods()) {
            if (m.getName().equals(original.getName()) && m.getParameterCount() == original.getParameterCount()) {
                method = m;
            }
        }
        Constructor<?> ctor = copy.getDeclaredConstructor();
        ctor.setAccessible(true);
        method.setAccessible(true);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            method.invoke(ctor.newInstance(), call.getArguments().toArray());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void interceptTestTemplateMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call, ExtensionContext ctx) throws Throwable {
        interceptTestMethod(invocation, call, ctx);
    }
}
