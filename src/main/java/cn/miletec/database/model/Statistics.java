/*
 * Plain entity for one statistics log row: a nullable Long id and the logged command text, with
 * getters and setters for the DAO to read and write.
 */
package cn.miletec.database.model;

public class Statistics {

    private Long id;
    private String logInfoCommand;

    public Statistics() {
    }

    public Statistics(Long id) {
        this.id = id;
    }

    public Statistics(Long id, String logInfoCommand) {
        this.id = id;
        this.logInfoCommand = logInfoCommand;
    }

    
    public Statistics(String logInfoCommand) {
        this.logInfoCommand = logInfoCommand;
    }

    

    /**
     * Returns only the command text, so a row without one prints as null.
     */
    @Override
	public String toString() {
		return logInfoCommand;
	}

	public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogInfoCommand() {
        return logInfoCommand;
    }

    public void setLogInfoCommand(String logInfoCommand) {
        this.logInfoCommand = logInfoCommand;
    }

}
