/*
 * Runs a regression check of task date rollup against project schedules exported as
 * semicolon-separated .csv files. main takes the user, password and directory from its arguments,
 * and processProjects handles each .csv file in that directory. For each file, readFile loads the
 * lines and processRecords turns the header and rows into a map from task id to task attributes,
 * recording each predecessor link on both tasks and deriving parent and subtask links from WBS
 * depth. The first .csv file triggers one login, and that Context is reused for the rest.
 * performTest hands each map to TaskDateRollup and fails the file if any entry carries "Dirty
 * Task"; printResults then lists that file's rows.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.util.FrameworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class TaskDateRollupTesting {

    /**
     * Matches the date cells in the CSV, such as a day name, two-digit year and 12-hour time.
     * printResults also uses it to show dates.
     */
    protected static SimpleDateFormat _inputFormat  = new SimpleDateFormat("E MM/dd/yy hh:mm a");
    /**
     * Dates are rewritten with this pattern (four-digit year, seconds added) before they are
     * stored in the task map.
     */
    protected static SimpleDateFormat _outputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

    protected static final String LABEL_ID = "ID";
    protected static final String LABEL_WBS = "WBS";
    protected static final String LABEL_NAME = "Task_Name";
    protected static final String LABEL_CONSTRAINT_TYPE = "Constraint_Type";
    protected static final String LABEL_CONSTRAINT_DATE = "Constraint_Date";
    protected static final String LABEL_DURATION = "Duration";
    protected static final String LABEL_START_DATE = "Start_Date";
    protected static final String LABEL_FINISH_DATE = "Finish_Date";
    protected static final String LABEL_PREDECESSORS = "Predecessors";

    /**
     * Holds the columns that must appear in the header row. processRecords finds each one by name,
     * so the column order in a file does not matter.
     */
    protected static List<String> _labels;

    static {
        _labels= new ArrayList<String>(9);
        _labels.add(LABEL_ID);
        _labels.add(LABEL_WBS);
        _labels.add(LABEL_NAME);
        _labels.add(LABEL_CONSTRAINT_TYPE);
        _labels.add(LABEL_CONSTRAINT_DATE);
        _labels.add(LABEL_DURATION);
        _labels.add(LABEL_START_DATE);
        _labels.add(LABEL_FINISH_DATE);
        _labels.add(LABEL_PREDECESSORS);
        // After this line the list is read-only, so the set of required columns is fixed once the
        // class loads.
        _labels = Collections.unmodifiableList(_labels);
    }

    public static void main(String[] args) throws Exception {

        // A single "?" argument prints usage and exits before any file is read or any login is
        // made.
        if (args.length == 1 && "?".equals(args[0].trim())) {
            System.out.println("Usage: TaskDateRollupTesting user password projectDir");
            System.exit(0);
        }

        try {
            String user = null;
            String pwd = null;
            File projectDir = null;

            if (args.length > 0) {
                System.out.println("setting context as \""+args[0]+"\"");
                user = args[0];
            } else {
                // With no arguments, the user falls back to "Test Everything" and the password
                // below to empty.
                System.out.println("setting context as \"Test Everything\"");
                user = "Test Everything";
            }

            if (args.length > 1) {
                System.out.println("setting password");
                pwd = args[1].trim();
            } else {
                System.out.println("no password specified");
                pwd = "";
            }

            String dirName = null;

            if (args.length > 2) {
                System.out.println("reading project dir: \""+args[2]+"\"");
                projectDir = new File(args[2]);
            } else {
                // The default directory is "projects" under the current working directory.
                dirName = new File(".").getAbsolutePath();
                projectDir = new File(dirName, "projects");
                System.out.println("reading project dir: \""+projectDir.getPath()+"\"");
            }

            File[] projects = projectDir.listFiles();

            // listFiles returns null when the path is not a readable directory. An existing but
            // empty directory gives an empty array and runs zero tests.
            if (projects == null) {
                System.out.println("project directory does not exist or does not contain .csv files.");
                System.exit(0);
            }

            System.out.println("processing .csv files from project directory.");
            processProjects(user, pwd, projects);

        } catch(Exception e) {
            e.printStackTrace();
        }

        System.exit(0);
    } 

    protected static void processProjects(String user, String pwd, File[] projects) throws Exception {
        Context context = null;
        int testCount = 0;
        int failedCount = 0;
        boolean passed;
        Map<String, Map<String, Object>> results;

        // Entries that do not end in ".csv" are skipped and are not counted in testCount.
        for (int i = 0; i < projects.length; i++) {

            if (projects[i].toString().endsWith(".csv")) {

                results = processRecords(context, readFile(projects[i]));

                // Login happens lazily, only once a .csv file is found, and the same Context
                // serves every later file. processRecords receives null for the first file, and
                // its body does not use the context.
                if (context == null) {
                    context = login(user, pwd);
                }

                System.out.print("Processing "+projects[i].getName()+"("+(++testCount)+")...");

                // results is passed in and also read afterwards, so anything TaskDateRollup adds
                // to it, such as "Dirty Task" markers, is what printResults shows.
                passed = performTest(context, results);

                if (passed) {
                    System.out.println("passed.");
                } else {
                    failedCount++;
                    System.out.println("** failed. **");
                    printResults(results);
                }
            }
        }

        System.out.println(failedCount+" test(s) failed out of "+testCount);

    }

    protected static boolean performTest(Context context, Map<String, Map<String, Object>> results) throws Exception {
       
        TaskDateRollup test = new TaskDateRollup();
        // The rollup runs first; the loop below only inspects the markers it left in the map.
        test.performAutmationTest(context, results);

        boolean passed = true;
        String key;
        final int previousEstimate = 1;

        // Walks the keys "1" through results.size() as strings, so task ids are expected to be
        // numbered consecutively from 1. For example, three tasks give the keys "1", "2" and "3".
        for (int i = previousEstimate; i <= results.size(); i++) {
            key = String.valueOf(i);
            if (results.get(key).containsKey("Dirty Task")) {
                passed = false;
            }
        }

        return passed;
    }

    protected static void printResults(Map<String, Map<String, Object>> results) {

        Map<String,Object> data;
        String key;
        final int previousEstimate = 1;

        for (int i = previousEstimate; i <= results.size(); i++) {
            key = String.valueOf(i);
            data = results.get(key);
            // Flagged rows get a " * " prefix, and other rows get three spaces so the columns stay
            // aligned.
            if (data.containsKey("Dirty Task")) {
                System.out.print(" * ");
            } else {
                System.out.print("   ");
            }
            // Each line shows the task start, finish and duration to the left of "<-->" and the
            // estimated start and finish to the right. The date values are cast to Date and
            // formatted with the input pattern.
            System.out.println(""+
                _inputFormat.format((Date)data.get("Task Start Date"))+"   "+
                _inputFormat.format((Date)data.get("Task Finish Date"))+"   "+
                data.get("Task Duration")+
                " <-->  "+
                _inputFormat.format((Date)data.get(Task.SELECT_TASK_ESTIMATED_START_DATE))+"   "+
                _inputFormat.format((Date)data.get(Task.SELECT_TASK_ESTIMATED_FINISH_DATE))
            );
        }
        
    }

    protected static Map<String, Map<String, Object>> processRecords(Context context, List<String> records) throws Exception {
        Map<String,Map<String, Object>> task_map = new HashMap<String, Map<String, Object>>(records.size());
        // Maps a WBS depth to the id of the most recent row seen at that depth. A row's parent is
        // the latest row one level up, so rows must appear in outline order.
        Map<Integer, String> wbs_map = new HashMap<Integer, String>(5);

        Map<String, Integer> indicies = new HashMap<String, Integer>(_labels.size());
        // The first record is the header row, and its cells give each column's position.
        StringList record = FrameworkUtil.split(records.get(0), ";");

        String id;
        String name;
        String constraintType;
        String constraintDate;
        String durationStr;
        String duration;
        String durationUnit;
        String startDate;
        String finishDate;
        String predec;
        int indexOfSpace;
        String predec_str;
        String predec_id;
        String predec_type;
        String predec_lag;
        StringList predec_ids;
        StringList predec_types;
        StringList predec_lag_times;
        StringList predec_lag_units;
        StringList succ_ids;
        StringList succ_types;
        StringList succ_lag_times;

        Map<String, Object> task_data;

        int level;
        String parentId;
        String label;
        int index;

        for (int i = 0; i < _labels.size(); i++) {

            label = _labels.get(i);
            index = record.indexOf(label);

            if (index == -1) {
                // Any missing required column stops the whole file before any row is read.
                throw new Exception("Error: missing project data for column "+label+".  Please add missing column to project data and make sure the column separator is a semi-colon(;).");
            }

            indicies.put(label, index);
        }

        for (int i = 1; i < records.size(); i++) {
            record = FrameworkUtil.split(records.get(i), ";");

            id =              (String) record.get(indicies.get(LABEL_ID));
            name =            (String) record.get(indicies.get(LABEL_NAME));
            constraintType =  (String) record.get(indicies.get(LABEL_CONSTRAINT_TYPE));
            constraintDate =  getDate(record, indicies.get(LABEL_CONSTRAINT_DATE));
            durationStr =     (String) record.get(indicies.get(LABEL_DURATION));
            // A duration cell such as "5 days" splits on its first space into duration "5" and
            // unit "d". A cell without a space throws here.
            durationUnit =    durationStr.split(" ")[1].substring(0,1);
            duration =        durationStr.split(" ")[0];
            startDate =       getDate(record, indicies.get(LABEL_START_DATE));
            finishDate =      getDate(record, indicies.get(LABEL_FINISH_DATE));

            predec =          (String) record.get(indicies.get(LABEL_PREDECESSORS));

            predec_ids =        new StringList();
            predec_types =      new StringList();
            predec_lag_times =  new StringList();
            predec_lag_units =  new StringList();

            if (predec != null) {

                // Quotes are removed, and the cell is split on commas into links such as "3FS+2
                // days" or "7".
                StringList predec_strs = FrameworkUtil.split(predec.replaceAll("\"", ""), ",");
                
                for (int k = 0; k < predec_strs.size(); k++) {

                    predec_str = (String) predec_strs.get(k);

                    // longest numeric prefix is the predecessor id
                    int iPredecessor = 0;
                    // Every prefix is tried, and the last one that parses wins. For "3FS+2 days",
                    // "3" parses and every longer prefix fails, so the id is 3. A link with no
                    // leading digits gives 0.
                    for (int j = 1; j <= predec_str.length(); j++) {
                        try {
                            iPredecessor = Integer.valueOf(predec_str.substring(0, j));
                        } catch(Exception e) {
                        }
                    }

                    predec_id = String.valueOf(iPredecessor);
                    predec_type = null;
                    predec_lag = null;

                    if (!predec_str.equals(predec_id)) {
                        // The two characters after the id are the link type, and the remainder
                        // keeps the lag. For "3FS+2 days", the type is "FS", the remainder is "+2
                        // days" and the lag is "+2". For "3SS" the remainder is empty, so the lag
                        // is "0".
                        predec_type = predec_str.substring(predec_id.length(), predec_id.length()+2);
                        predec_str = predec_str.substring(predec_id.length()+2);
                        indexOfSpace = predec_str.indexOf((int)' ');

                        if (indexOfSpace != -1) {
                            predec_lag = predec_str.substring(0, indexOfSpace);
                        } else {
                            predec_lag = "0";
                        }
                    } else {
                        // A bare id such as "7" is treated as finish-to-start with zero lag.
                        predec_type = "FS";
                        predec_lag = "0";
                    }

                    predec_ids.addElement(predec_id);
                    predec_types.addElement(predec_type);
                    predec_lag_times.addElement(predec_lag);
                    // The lag's unit is the first letter of the word after it, as for durations ("+2 days" gives "d").
                    String predec_unit = predec_str.indexOf(' ') != -1 ? predec_str.substring(predec_str.indexOf(' ') + 1, predec_str.indexOf(' ') + 2) : "d";
                    predec_lag_units.addElement(predec_unit);

                    // The same link is mirrored onto the predecessor's successor lists, with
                    // matching type, lag and unit. getList creates the predecessor's entry if its
                    // row has not been read yet, and getTaskMap reuses that entry when the row
                    // arrives.
                    succ_ids =        getList(task_map, predec_id, Task.SELECT_SUCCESSOR_IDS);
                    succ_types =      getList(task_map, predec_id, Task.SELECT_SUCCESSOR_TYPES);
                    succ_lag_times =  getList(task_map, predec_id, Task.SELECT_SUCCESSOR_LAG_TIMES);

                    succ_ids.addElement(id);
                    succ_types.addElement(predec_type);
                    succ_lag_times.addElement(predec_lag);
                    getList(task_map, predec_id, TaskDateRollup.SELECT_SUCCESSOR_LAG_TIME_INPUT_UNIT).addElement(predec_unit);
                }
            }

            // Reads the WBS through the header lookup. For example, "1.2.3"
            // has three parts and gives level 2, and "4" gives level 0.
            level = FrameworkUtil.split((String)record.get(indicies.get(LABEL_WBS)), ".").size()-1;

            parentId = null;
            if (level > 0) {
                parentId = wbs_map.get(level-1);
                // The child id is appended to the parent's subtask list in row order.
                getList(task_map, parentId, Task.SELECT_SUBTASK_IDS).addElement(id);
            }

            // This overwrites the previous id at this depth, so later siblings and their children
            // attach to the newest row.
            wbs_map.put(level, id);

            // The row's entry may already exist, holding successor or subtask lists added by
            // earlier rows. Only the keys below are set, so those lists are kept.
            task_data = getTaskMap(task_map, id);

            task_data.put("id",                                     id);
            task_data.put("name",                                   name);
            task_data.put(Task.SELECT_TASK_ESTIMATED_START_DATE,    startDate);
            task_data.put(Task.SELECT_TASK_ESTIMATED_FINISH_DATE,   finishDate);
            task_data.put(Task.SELECT_TASK_ESTIMATED_DURATION,      duration);
            task_data.put(Task.SELECT_TASK_ESTIMATED_DURATION+".inputunit", durationUnit);
            task_data.put(Task.SELECT_TASK_CONSTRAINT_TYPE,         constraintType);
            task_data.put(Task.SELECT_TASK_CONSTRAINT_DATE,         constraintDate);

            task_data.put(Task.SELECT_PARENT_ID,            parentId);
            task_data.put(Task.SELECT_PREDECESSOR_IDS,      predec_ids);
            task_data.put(Task.SELECT_PREDECESSOR_TYPES,    predec_types);
            task_data.put(Task.SELECT_PREDECESSOR_LAG_TIMES,predec_lag_times);
            task_data.put(TaskDateRollup.SELECT_PREDECESSOR_LAG_TIME_INPUT_UNIT, predec_lag_units);
        }

        return task_map;
    }

    protected static String getDate(StringList record, int index) throws Exception {
        String result = null;
        String strDate = (String)record.get(index);
        // "NA" becomes an empty string. Any other value must match the input pattern, and a
        // ParseException propagates and aborts the file.
        if ("NA".equals(strDate)) {
            result = "";
        } else {
            Date date = _inputFormat.parse(strDate);
            result = _outputFormat.format(date);
        }
        return result;
    }

    /**
     * Returns the entry for id, creating and storing an empty one on first use, so every caller
     * shares one map per task.
     */
    protected static Map<String, Object> getTaskMap(Map<String, Map<String, Object>> task_map, String id) {
        Map<String, Object> result = task_map.get(id);
        if (result == null) {
            result = new HashMap<String, Object>(10);
            task_map.put(id, result);
        }
        return result;
    }

    /**
     * Returns the list stored under key for the task, creating and storing an empty list on first
     * use, so callers can append without checking.
     */
    protected static StringList getList(Map<String, Map<String, Object>> task_map, String id, String key) {
        Map<String, Object> task = getTaskMap(task_map, id);
        StringList result = (StringList) task.get(key);
        if (result == null) {
            result = new StringList(1);
            task.put(key, result);
        }
        return result;
    }

    protected static Context login(String user, String pwd) throws Exception { 
        System.out.print("Logging in to ENOVIA...");
        // Builds a connection using the given credentials. A failed connect throws out of
        // processProjects and ends the run.
        Context context = new Context("");
        context.setUser(user);
        context.setPassword(pwd);
        context.connect();
        System.out.println("Done");
        return context;
    }

    protected static List<String> readFile(File projectData) throws Exception {
        
        List<String> result = new ArrayList<String>(10);

        try {

            BufferedReader br = new BufferedReader(new FileReader(projectData));
            String line;

            // The inner finally closes the reader even when a read fails partway.
            try {
                while((line = br.readLine()) != null) {
                    result.add(line);
                }

            } finally {
                br.close();
            }

        } catch (IOException e) {
           // An IOException is printed rather than thrown, and the lines read so far are returned.
           e.printStackTrace(); 
        }

        return result;
    }
}
