package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import com.valroto.pig.GameMidlet;

/**
 * Starts, once per test run, the server stand-in from stubs/ on a free local port and the MIDlet in
 * MicroEmulator's headless runtime (RMS in memory), as run.sh does with the window. Tests press keys
 * through the MIDlet's Router and wait for what its game loop shows.
 */
public final class Emulator {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private static boolean started;

    public static synchronized Router start() throws Exception {
        if (!started) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            String java = System.getProperty("java.home") + "/bin/java";
            Process server = new ProcessBuilder(java, "stubs/CommunityServer.java", "" + port).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
            }
            File jad = new File("target/test.jad");
            try (FileWriter w = new FileWriter(jad)) {
                w.write("MIDlet-1: Pig,,com.valroto.pig.GameMidlet\nMIDlet-Name: Pig\nMIDlet-Vendor: valroto\n"
                        + "MIDlet-Version: 1.0\nGameEngine-Server: http://localhost:" + port + "\n");
            }
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "com.valroto.pig.GameMidlet", "--propertiesjad", jad.getPath()});
            started = true;
        }
        return GameMidlet.getGameCanvas();
    }

    /** Presses and releases a device key, a few frames apart. */
    public static void key(int code) throws Exception {
        Router r = GameMidlet.getGameCanvas();
        r.keyPressed(code);
        Thread.sleep(60);
        r.keyReleased(code);
        Thread.sleep(60);
    }

    /** True once the MIDlet has ended and the emulator went back to its launcher. */
    public static boolean destroyed() {
        return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }

    /** A private field of the program, read as the screen would see it. */
    public static Object field(Object owner, String name) {
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw new RuntimeException(e);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
