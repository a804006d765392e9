/*
 * Serializable holder for a list of ProjectOverviewData that starts empty and grows by one entry
 * per addProject call.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ProjectsContainer implements Serializable {
    @JsonIgnore
    private static final long serialVersionUID = 434072201751322457L;

    /**
     * @return the projects
     */
    public List<ProjectOverviewData> getProjects() {
        return projects;
    }

    /**
     * @param projects
     *            the projects to set
     */
    public void setProjects(ArrayList<ProjectOverviewData> projects) {
        // Accepts only an ArrayList but stores it under the List type, and the caller's list
        // itself becomes the one held here.
        this.projects = projects;
    }

    private List<ProjectOverviewData> projects;

    /**
     * Creating the list here lets addProject run on a fresh container; passing null to setProjects
     * would make the next addProject throw NullPointerException.
     */
    public ProjectsContainer() {
        this.projects = new ArrayList<ProjectOverviewData>();
    }

    public void addProject(String projectName, int doneInterviews, Date lastResult) {
        projects.add(new ProjectOverviewData(projectName, doneInterviews, lastResult));
    }
}
