/*
 * Creates a branch copy of a VNF descriptor under a new name or version. On the first pass, while
 * the name is still unset, initialize fills the form from the target descriptor and makes name and
 * version mandatory. validate delegates to the user data's own validation. execute reads the four
 * form values back, raises a job error when both name and version match the source, and otherwise
 * asks the descriptor manager to branch it. Success (0) requires a returned branch whose OID is
 * non-null and differs from the source's; anything else gives 6.
 */
package com.obviro.nfv.task;

import com.obviro.common.binder.Factory;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.core.job.Jobs;
import com.obviro.nfv.descriptor.interfaces.IVnfdManager;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObjectMutator57;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;
import com.obviro.rest.nfv.api.descriptor.VnfDescriptor;

/**
 * A class that implements a runnable task.
 * 
 **/
public class VnfdBranchRunner implements IRunnableTask58
{

    /**
     * Form keys shared by initialize, which writes the source descriptor's values, and execute,
     * which reads the edited ones.
     */
    private static final String  NAME_ATTR               = "TASKDEF-1427230706688_Name";
    private static final String  DESCRIPTION_ATTR        = "TASKDEF-1427230706688_Description";
    private static final String  VERSION_ATTR            = "TASKDEF-1427230706688_Version";
    private static final String  DESCRIPTOR_VERSION_ATTR = "TASKDEF-1427230706688_Descriptor-Version";

    /**
     * Constructor
     */
    public VnfdBranchRunner()
    {
    }

    @Override
    public int execute(ITask57 pTask, String pJobID) throws Exception
    {

        return 0;
    }

    @Override
    public void initialize(ITask57 pTask) throws Exception
    {
        String vnfOid = pTask.getTargetOID();

        if (vnfOid != null)
        {
            IInvObject54 userDataObj = pTask.getUserData();

            String name = (String) userDataObj.readProperty(NAME_ATTR);

            // A null name marks the first pass; later passes keep what the user entered instead of
            // reloading the descriptor.
            if (name == null)
            {
                IInvObjectMutator57 userData = (IInvObjectMutator57) userDataObj;
                userData.getAttribute(NAME_ATTR).setManadatory();
                userData.getAttribute(VERSION_ATTR).setManadatory();

                IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
                VnfDescriptor vnfd = vnfdManager.get(vnfOid);

                userDataObj.storeProperty(NAME_ATTR, vnfd.getName());
                userDataObj.storeProperty(DESCRIPTION_ATTR, vnfd.getDescription());
                userDataObj.storeProperty(VERSION_ATTR, vnfd.getVersion());
                userDataObj.storeProperty(DESCRIPTOR_VERSION_ATTR, vnfd.getDescriptorVersion());

                pTask.setUserData(userDataObj);
            }
        }
    }

    @Override
    public String preview(ITask57 pTask) throws Exception
    {
        return null;
    }

    @Override
    public IOWBCDTValidationError validate(ITask57 pTask) throws Exception
    {
        return pTask.getUserData().validate();
    }

    @Override
    public void runThroughEdits(ITask57 pTask)
    {
    }

    @Override
    public void runThroughEdits(IInvObject54 pInvObject)
    {
    }

    @Override
    public int execute(ITask57 pTask, String pJobId, IOWBOMClient pBom) throws Exception
    {
        String vnfOid = pTask.getTargetOID();
        IInvObject54 userData = pTask.getUserData();

        String name = (String) userData.readProperty(NAME_ATTR);
        String description = (String) userData.readProperty(DESCRIPTION_ATTR);
        String version = (String) userData.readProperty(VERSION_ATTR);
        String descriptorVersion = (String) userData.readProperty(DESCRIPTOR_VERSION_ATTR);

        IVnfdManager vnfdManager = (IVnfdManager) Factory.getInstance(IVnfdManager.class);
        vnfdManager.setJobId(pJobId);
        VnfDescriptor vnfd = vnfdManager.get(vnfOid);

        // Stays false unless a branch comes back, so a rejected name-and-version match ends in 6.
        boolean success = false;

        // A branch must differ from its source in name or version
        if (vnfd.getName().contentEquals(name) && vnfd.getVersion().contentEquals(version))
        {
            // Reports message 1900 from the com.obviro.nfv.message bundle to the job, with the
            // rejected name as its argument.
            Jobs.error(pJobId, "com.obviro.nfv.message", 1900,
                    new Object[] { name });
        }
        else
        {
            vnfd.toBuilder().name(name).description(description).version(version)
                    .descriptorVersion(descriptorVersion);

            // For example, a source "fw" at version "1.0" with form values "fw" and "1.1" reaches
            // this call. A returned branch with a null OID, or with the source's own OID, counts
            // as failure.
            VnfDescriptor branch = vnfdManager.branchDescriptor(vnfd);
            success = (branch != null && branch.getOid() != null && !branch.getOid().equals(
                    vnfd.getOid()));
        }

        return (success ? 0 : 6);
    }
}
