/*
 * Takes and links snapshots of a project. The master is set either through the constructor that
 * takes a project or through setMasterProject. create asks the master to make the copy and points
 * this object at it. setMasterProject connects the master to this snapshot, and setEffectivity
 * reads that connection and sets its date range. setEffectivity does nothing while the connection
 * is missing, so the connection has to exist first.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A snapshot of a project: a copy of the master project's WBS, connected from the master by the
 * Related Projects relationship. The connection carries the snapshot's date effectivity, which
 * starts when the snapshot is taken and has no end.
 */
public class ProjectSnapshot extends ProjectSpace {

    /** The project a new snapshot is taken of (see create). */
    private ProjectSpace masterProject = null;

    public ProjectSnapshot() {
        super();
    }

    public ProjectSnapshot(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * A snapshot to be taken of the given project; create makes it.
     */
    public ProjectSnapshot(ProjectSpace masterProject) {
        super();
        this.masterProject = masterProject;
    }

    /**
     * Takes a snapshot (with a generated name) of the master project given to the constructor.
     */
    public ProjectSnapshot create(Context context) throws MatrixException {
        // Without a master there is nothing to copy, so the call fails before any snapshot is
        // made.
        if (masterProject == null) {
            throw new IllegalArgumentException("No master project");
        }
        ProjectSnapshot snapshot = masterProject.createSnapshot(context, true);
        // Copies the new snapshot's id into this object so that this instance also stands for it.
        // The object returned is the one the master built.
        setId(snapshot.getId(context));
        return snapshot;
    }

    /**
     * Connects the master project to this snapshot (Related Projects, from the master).
     */
    public void setMasterProject(Context context, ProjectSpace masterProject) throws FrameworkException {
        this.masterProject = masterProject;
        // Connects from the master to this snapshot, which is the connection that setEffectivity
        // later reads back.
        DomainRelationship.connect(context, masterProject,
                ProgramCentralConstants.RELATIONSHIP_RELATED_PROJECTS, this);
    }

    /**
     * Sets the date effectivity of the master's connection to this snapshot: from the day the
     * snapshot was taken, with no end.
     */
    public void setEffectivity(Context context) throws MatrixException {
        StringList selects = new StringList(2);
        selects.add(DomainObject.SELECT_ORIGINATED);
        selects.add(ProgramCentralConstants.SELECT_RELATIONSHIP_RELATED_PROJECT_ID);
        Map info = getInfo(context, selects);
        String relId = (String) info.get(ProgramCentralConstants.SELECT_RELATIONSHIP_RELATED_PROJECT_ID);
        // Without a Related Projects connection there is nothing to date, so the method returns
        // without changing anything.
        if (ProgramCentralUtil.isNullString(relId)) {
            return;
        }
        // The start comes from the snapshot's originated date, and the empty end leaves the range
        // open.
        Map expressionMap = ProjectSpace.formatDateEffectivityExpression(context,
                (String) info.get(DomainObject.SELECT_ORIGINATED), "");
        ProjectSpace.setDateEffectivity(context, relId, expressionMap, false);
    }
}
