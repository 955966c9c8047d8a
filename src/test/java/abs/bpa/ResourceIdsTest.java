/*
 * Scans every .java file under src/main/java except R.java for references of the form R.type.name.
 * For each distinct reference it reads the constant from the matching nested class of abs.bpa.R by
 * reflection. It then checks that the compiled resource table maps that number back to the same
 * entry name, type and package. A reference that R lacks fails with ClassNotFoundException or
 * NoSuchFieldException. A number that points at another resource fails an assertEquals that
 * carries the reference as its message.
 */
package abs.bpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hand-kept R.java is the app's R: every resource the code names must be in the compiled table
 * under R.java's number.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyResourceTheCodeUsesHasRJavasNumber() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Set<String> used = resourcesUsedByTheCode();
        for (String name : used) {
            // For "R.string.ok" the split gives {"R", "string", "ok"}: index 1 names the nested
            // class R$string and index 2 names its static field.
            String[] parts = name.split("\\.");
            Class<?> type = Class.forName("abs.bpa.R$" + parts[1]);
            int id = type.getField(parts[2]).getInt(null);
            assertEquals(name, parts[2], res.getResourceEntryName(id));
            assertEquals(name, parts[1], res.getResourceTypeName(id));
            assertEquals(name, "abs.bpa", res.getResourcePackageName(id));
        }
        // The lower bound stops the loop from passing with nothing checked, as it would if the
        // relative path found no sources.
        assertTrue(used.size() > 240);
    }

    private static Set<String> resourcesUsedByTheCode() throws IOException {
        // The \b stops identifiers that merely end in R from matching; group 1 is the resource
        // type and group 2 the entry name.
        Pattern reference = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
        // The TreeSet merges duplicate references across files and iterates in sorted order, so
        // failures appear in a stable order.
        Set<String> used = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java")
                    && !f.endsWith("R.java"))::iterator) {
                Matcher m = reference.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    used.add("R." + m.group(1) + "." + m.group(2));
                }
            }
        }
        return used;
    }
}
