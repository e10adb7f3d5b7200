// Launcher support (not a stand-in for any real class): entry point; runs standin.host.Launcher in the
// transforming class loader. Arguments: [ticks] [server|client] [mods=computercraft,ae2,jade|none].
package standin.boot;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            if (arg.equals("client") || arg.equals("server")) {
                System.setProperty("standin.dist", arg);
            }
        }
        ClassLoader system = ClassLoader.getSystemClassLoader();
        ClassLoader loader = system instanceof TransformingClassLoader
                ? system : new TransformingClassLoader(Main.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        int code = (int) Class.forName("standin.host.Launcher", true, loader)
                .getMethod("run", String[].class).invoke(null, (Object) args);
        System.exit(code);
    }
}
