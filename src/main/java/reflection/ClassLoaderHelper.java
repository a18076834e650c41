/*
 * Loads a class by name through the loader that defined a given class, returning null instead of
 * throwing when the class cannot be found.
 */
package reflection;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ClassLoaderHelper {
    public static Class loadClass(Class clazz, final String className) {
        try {
            ClassLoader loader = clazz.getClassLoader();

            if (loader != null) {
                return loader.loadClass(className);
            } else {
                // classes loaded by the bootstrap loader have no class loader
                return (Class) AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        try {
                            return Class.forName(className);
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                });
            }
        } catch (ClassNotFoundException cnfe) {
            return null;
        }
    }
}
