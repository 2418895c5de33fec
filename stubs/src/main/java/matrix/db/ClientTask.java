// Stand-in for the product-data kernel (host program): a notice (error, warning, message) the kernel hands to the client (Context.getClientTasks).
package matrix.db;

public class ClientTask {
    public static final int reasonNoticeMsg = 1;
    public static final int reasonWarningMsg = 2;
    public static final int reasonErrorMsg = 3;

    private final int reason;
    private final String taskData;

    public ClientTask(int reason, String taskData) {
        this.reason = reason;
        this.taskData = taskData == null ? "" : taskData;
    }

    public int getReason() { return reason; }

    public String getTaskData() { return taskData; }

    @Override
    public String toString() { return taskData; }
}
