package com.tellevel.icloud.common.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.test.util.ReflectionTestUtils;

public class DirectoryMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newFileReachesTheListenerOnceSettledAndIsDeleted() throws Exception {
        final List<String> changed = new CopyOnWriteArrayList<String>();
        DirectoryMonitor monitor = new DirectoryMonitor();
        monitor.setPath(folder.getRoot().getPath());
        monitor.setPeriod(100);
        monitor.setChangeListenerList(Collections.<FileChangeListener>singletonList(event -> changed.add(event.getFile().getName() + ":" + event.getFile().length())));
        monitor.start();
        File file = new File(folder.getRoot(), "new.txt");
        FileUtils.write(file, "data", "UTF-8");
        // a writer that pauses twice for 13 s, under the 15 s that count as settled
        for (int i = 0; i < 2; i++) {
            Thread.sleep(13000);
            FileUtils.write(file, "data", "UTF-8", true);
        }
        // the monitor waits about 15 s for the size to settle
        for (int i = 0; i < 300 && file.exists(); i++) {
            Thread.sleep(100);
        }
        monitor.stop();
        assertEquals(Collections.singletonList("new.txt:12"), changed);
        assertFalse(file.exists());
    }

    @Test
    public void plainFilePathDoesNotStart() throws Exception {
        DirectoryMonitor monitor = new DirectoryMonitor();
        monitor.setPath(folder.newFile().getPath());
        monitor.start();
        assertNull(ReflectionTestUtils.getField(monitor, "fileAlterationMonitor"));
    }
}
