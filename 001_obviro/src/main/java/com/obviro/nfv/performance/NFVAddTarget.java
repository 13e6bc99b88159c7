package com.obviro.nfv.performance;

import RedCell.RCJobUtil;

import com.obviro.common.exception.OWUserException;
import com.obviro.common.utility.OWLog4JUtil;
import com.obviro.common.utility.OWUtility;
import com.obviro.nfv.monitor.meta.AddTargetParamSet;
import com.obviro.nfv.performance.interfaces.INFVPerformanceAPI;
import com.obviro.runtime.AbstractRule;

import org.apache.log4j.Logger;

/**
 * Rule that registers a VNF instance as a monitoring target through the performance API.
 */
public class NFVAddTarget extends AbstractRule<AddTargetParamSet> {
    static final Logger log4j = OWLog4JUtil.getLogger(NFVAddAttribute.class);

    public NFVAddTarget() {
        this.lockingType = 8;
    }

    @Override
    public void runRule(AddTargetParamSet paramSet) throws Exception {
        // Any failure is logged and rethrown as an OWUserException that wraps the cause.
        try {
            addTarget(paramSet);

        } catch (Exception e) {
            log4j.warn("Failed to add target", e);
            throw new OWUserException(e, "Failed to add target");

        }
    }

    public static void jobDebug(String jobID, String msgCat, String msg) {
        RCJobUtil.LogJobStatus(jobID, msgCat, 2, 5, msg);
    }

    /**
     * This method returns the name of the parameter set class associated with the implementing class
     *
     * @return the name of the parameter set class
     */
    public static String getParamSetNameStatic() {
        return "com.obviro.nfv.monitor.meta.AddTargetParamSet";
    }

    /**
     * This method returns true if ParamSet is a secure parameter set and will be encrypted
     *
     * @return true if ParamSet should be encrypted, otherwise false
     */
    public boolean isSecure() {
        return false;
    }

    /**
     * Indicates whether this rule is deployable at the web service layer or not.
     * If a rule does not conform to the scheme that rule provides inputs
     * and receive outputs in a WebServiceParamSet parameter set then it may not be
     * deployable at the web service layer. Note that returning true indicates that
     * a rule can be deployed at the web service layer. The Web service layer may
     * further restrict which rules are really deployed.
     *
     * @return false
     */
    public boolean isWebServiceDeployable() {
        return false;
    }


    /**
     * If the API implementation cannot be loaded, this only logs and returns. No exception reaches
     * runRule, so the rule ends without error and without adding a target.
     */
    private void addTarget(AddTargetParamSet ps) {
        INFVPerformanceAPI perfAPI = null;
        try {
            Class<?> api = OWUtility.forName("com.obviro.nfv.performance.NFVPerformanceAPIImpl");
            perfAPI = (INFVPerformanceAPI) api.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (perfAPI == null) {
            log4j.warn("perfapi is NULL");
            return;
        }
        perfAPI.addVNF(ps.getVnfmId(), ps.getInstanceID(), ps.getAttributeNames());

    }
}
