// Entry point of the stand-in client: boots Mixin and the class loader, then runs standin.client.Client.main in it.
package standin.boot;

import java.lang.reflect.InvocationTargetException;

public final class Main {
    public static void main(String[] args) throws Throwable {
        ClassLoader loader = Boot.loader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Class.forName("standin.client.Client", true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
