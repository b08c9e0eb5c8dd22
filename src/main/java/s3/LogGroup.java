/*
 * Models a named group of log sections, where each section holds named log entries paired with a
 * java.util.logging Level. The group holds its sections and each section holds its entries as
 * plain lists.
 */
package s3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

public class LogGroup {

    private List<LogSection> sections = new ArrayList<>();
    private String name;

    public LogGroup(String name,LogSection[] sections){
        this.name = name;
        // Arrays.asList gives a fixed-size list backed by the given array, so add or remove on it
        // throws. Later writes to that array show through the list.
        this.sections = Arrays.asList(sections);
    }

    public static class LogEntry{
        private String name;
        private Level level;

        public LogEntry(String name,Level level){
            this.name = name;
            this.level = level;
        }
    }


    public static class LogSection{
        private List<LogEntry> entries = new ArrayList<>();
        private List<LogEntry> items = new ArrayList<>();
        private String name;


        public LogSection(String name,LogEntry[] entries){
            this.name = name;
            this.entries = Arrays.asList(entries);
        }


    }

}
