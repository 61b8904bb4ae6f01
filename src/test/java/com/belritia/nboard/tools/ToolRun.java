package com.belritia.nboard.tools;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Runs a tool's main in a JVM of its own, as its users ran it: in a working folder, on a
 * registry file of the test's own.
 */
public class ToolRun
{
    /**
     * Gives the exit code, a colon, then what the tool printed.
     */
    public static String run(File dir, File registry, Class mainClass, String... args) throws Exception
    {
        // The same Java, class path and library path as the test, so the tool runs the classes
        // under test.
        Vector vCommand = new Vector(Arrays.asList(new String[] {
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Djava.library.path=" + System.getProperty("java.library.path"), mainClass.getName()}));
        vCommand.addAll(Arrays.asList(args));
        // Only standard output is captured; errors go to the test's own.
        ProcessBuilder pb = new ProcessBuilder(vCommand).directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT);
        // The tool reads its registry from the file this variable names.
        pb.environment().put("NBOARD_REGISTRY", registry.getPath());
        Process p = pb.start();
        // All output is read before waitFor, so a full pipe cannot hold up the child; the bytes
        // are decoded in the default charset.
        String strOut = new String(p.getInputStream().readAllBytes());
        return p.waitFor() + ":" + strOut;
    }

    /**
     * Writes the file, making its folders.
     */
    public static File write(File dir, String strPath, String strText) throws Exception
    {
        File f = new File(dir, strPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), strText.getBytes());
        return f;
    }

    public static String read(File dir, String strPath) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, strPath).toPath()));
    }
}
