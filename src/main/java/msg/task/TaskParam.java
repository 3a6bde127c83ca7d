package msg.task;

/** The parameter TaskTaker hands to a task; it carries nothing yet. */
public class TaskParam {
}
