/*
 * Checks StorageUtil.listFiles on a temporary folder: filtering by an extension list or by "*.*",
 * excluding names, keeping folders, and creating a root that does not exist.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norritec.refresh_internal.FiledataEx;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StorageUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Selects every entry so that getSelectedPaths returns all listed paths; the TreeSet makes the
     * comparison ignore order.
     */
    static TreeSet<String> paths(ArrayList<FiledataEx> list) {
        for (FiledataEx f : list) f.setSelected(true);
        return new TreeSet<>(Arrays.asList(FiledataEx.getSelectedPaths(list)));
    }

    @Test
    public void listFilesFiltersByExtensionAndExclusionButKeepsFolders() throws Exception {
        File root = tmp.getRoot();
        // Only creates the parent folders, so jpg.d stays an empty folder because y is never
        // written.
        for (String p : new String[]{"a.JPG", "b.txt", "c.pdf", "CONFIG.TXT", "config.txt.d/x", "jpg.d/y"})
            new File(root, p).getParentFile().mkdirs();
        for (String p : new String[]{"a.JPG", "b.txt", "c.pdf", "CONFIG.TXT", "config.txt.d/x"})
            Files.write(new File(root, p).toPath(), new byte[3]);
        String r = root.getPath();
        List<String> exclude = Arrays.asList("config.txt", "config.txt.d");

        // With "*.*", CONFIG.TXT is dropped by the exclusion "config.txt" even though its case
        // differs. The folder config.txt.d is kept although it is named in the list, and jpg.d is
        // kept as well.
        assertEquals(new TreeSet<>(Arrays.asList(r + "/a.JPG", r + "/b.txt", r + "/c.pdf", r + "/config.txt.d", r + "/jpg.d")),
                paths(StorageUtil.listFiles(r, "*.*", new ArrayList<>(exclude))));
        // With "jpg,TXT" the match ignores case, so a.JPG and b.txt stay and c.pdf drops out;
        // folders pass whatever their names.
        assertEquals(new TreeSet<>(Arrays.asList(r + "/a.JPG", r + "/b.txt", r + "/config.txt.d", r + "/jpg.d")),
                paths(StorageUtil.listFiles(r, "jpg,TXT", new ArrayList<>(exclude))));

        File missing = new File(root, "new/folder");
        // A root that does not exist yields an empty list and is created, including both nested
        // levels.
        assertTrue(StorageUtil.listFiles(missing.getPath(), "*.*", new ArrayList<>()).isEmpty());
        assertTrue(missing.isDirectory());
    }
}
