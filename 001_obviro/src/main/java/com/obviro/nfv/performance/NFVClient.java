/*
 * Command-line tool that maps the flag in args[0] to one of three rules, run through
 * RedCellRuleEngineUtil.callRule with a parameter set filled from the remaining arguments. "-a"
 * adds one attribute with a fixed data type, metric type, range 0 to 100 and "%" units. "-t" adds
 * a target with optional attribute names, and "-r" removes one. args must hold at least one
 * element. Rule failures are printed rather than rethrown.
 */
package com.obviro.nfv.performance;

import com.obviro.legacy.redcell.common.util.RedCellRuleEngineUtil;
import com.obviro.nfv.monitor.meta.AddAttribParamSet;
import com.obviro.nfv.monitor.meta.AddTargetParamSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class NFVClient {

    public static void main(String[] args) {
        NFVClient client = new NFVClient();
        // An unknown flag runs nothing, and the process still exits with status 0.
        if (args[0].equals("-a")) {
            client.addAttribute(args);

        }  else if (args[0].equals("-t")) {
            client.addTarget(args);

        } else if (args[0].equals("-r")) {
            client.removeTarget(args);

        }
        System.exit(0);
    }

    private void addAttribute(String[] args) {
        // Exactly four arguments are needed: the flag, the VNF ID, the attribute name and its
        // display name.
        if (args.length != 4) {
            System.err.println("Usage: addAttr <vnf UUID> <attrID> <attr Display Name>");
            return;
        }

        AddAttribParamSet ps = new AddAttribParamSet();
        ps.setNFVID(args[1]);
        ps.setName(args[2]);
        ps.setDisplayName(args[3]);
        ps.setDataType(10);
        ps.setMetricType(2);
        ps.setMinValue(new Integer(0));
        ps.setMaxValue(new Integer(100));
        ps.setUnits("%");

        try {
            RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVAddAttribute", ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTarget(String[] args) {
        // At least three arguments are needed; any beyond index 2 become attribute names, so "-t
        // d1 r1 cpu mem" gives ["cpu", "mem"].
        if (args.length < 3) {
            System.err.println("Usage: addTarget <vnfd UUID> <vnfr UUID>");
            return;
        }

        String defID = args[1];
        String instID = args[2];

        ArrayList<String> attrNames = Lists.newArrayList();
        if (args.length > 3) {
            for (int i = 3; i < args.length; i++) {
                attrNames.add(args[i]);
            }
        }

        AddTargetParamSet ps = new AddTargetParamSet();
        ps.setVnfmId(defID);
        ps.setInstanceID(instID);
        ps.setAttributeNames(attrNames);

        try {
            RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVAddTarget", ps);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeTarget(String[] args) {
        // Exactly three arguments; no attribute names are set, and the add-target parameter set
        // type is reused for the removal rule.
        if (args.length != 3) {
            System.err.println("Usage: removeTarget <vnfd UUID> <vnfr UUID>");
            return;
        }

        String defID = args[1];
        String instID = args[2];

        AddTargetParamSet ps = new AddTargetParamSet();
        ps.setVnfmId(defID);
        ps.setInstanceID(instID);

        try {
            RedCellRuleEngineUtil.callRule("com.obviro.nfv.performance.NFVRemoveTarget", ps);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
