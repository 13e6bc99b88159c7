package com.obviro.nfv.record.inventory.translation;

import com.obviro.common.binder.Factory;
import com.obviro.redcell.interfaces.assoc.SAssociation;
import com.obviro.redcell.interfaces.assoc.dto.SAssociationDTO;
import com.obviro.redcell.interfaces.dsi.IDSIOIDTranslator;
import com.obviro.redcell.interfaces.dsi.annotations.DSIOIDTranslator;
import com.obviro.redcell.rci.inventory.base.InvException;
import com.obviro.redcell.rci.inventory.equipment.IEquipmentMgr57;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * OIDTranslation: DSold OID translations to NFV domain.
 */
@DSIOIDTranslator
public class OIDTranslation implements IDSIOIDTranslator {

  /**
   * Maps each source type to the NFV target types translateOID can resolve. All four keys share
   * the same list instance, so changing it for one key changes it for all.
   */
  public Map<String, List<String>> getSupportTranslations() {
    Map<String, List<String>> retVal = Maps.newHashMap();
    List<String> targetTypes = Lists.newArrayList();
    targetTypes.add("NFV-VduRecord");
    targetTypes.add("NFV-NetworkServiceRecord");
    targetTypes.add("NFV-VnfRecord");
    retVal.put("EquipmentManager", targetTypes);
    retVal.put("Port", targetTypes);
    retVal.put("Interface", targetTypes);
    retVal.put("Equipment", targetTypes);

    return retVal;
  }

  public String translateOID(String sourceOID, String sourceType, String targetType) {
    //
    // Adjust inventory source if object if needed
    //
    // Looking for EquipmentManager, but given a sub object...
    //
    try
    {
      // Sub-objects are first replaced by their top-level equipment OID, so every chain below
      // starts from an EquipmentManager OID. Other source types pass through unchanged, and a null
      // sourceType throws NullPointerException here.
      switch (sourceType)
      {
        case "Card":
        case "Port":
        case "Equipment":
        case "Interface":
        {
          //
          // Get top level equipment OID from sub-equipment OID.
          //
          IEquipmentMgr57 eqpMgr = Factory.getInstance(IEquipmentMgr57.class);
          sourceOID = eqpMgr.getTopLevelEquipmentOid(sourceOID);
          
          //
          // The new type is EquipmentManager:
          //
          sourceType = "EquipmentManager";
        }
      }
    }
    
    //
    // No equipment for OID, don't throw just return null
    // meaning no translation possible.
    //
    catch (InvException e)
    {
      // A missing top-level equipment means no translation is possible, so return null rather than
      // propagate.
      return null;
    }
    
    //
    // Looking for NetworkServiceRecord given equipment OID:
    //
    if (sourceType.equals("EquipmentManager") && targetType.equals("NFV-NetworkServiceRecord"))
    {
      // Each hop must find exactly one association. Zero or several matches end the chain, and the
      // method falls through to return null.
      SAssociation sAssoc = (SAssociation) Factory.getInstance(SAssociation.class);
      
      //
      // Get VduRecord association from equipment manager side:
      //
      List<SAssociationDTO> dtos = sAssoc.get(sourceOID, "NFV", "VduRecord-Resource");
      
      //
      // If found the VduRecord, continue associations.
      //
      if (dtos.size() == 1)
      {
        //
        // Find vdurOID:
        //
        SAssociationDTO dto = dtos.get(0);
        // The association may hold the known OID on either end, so take whichever end is not the
        // OID just queried.
        String vdurOID = dto.getOid1().equals(sourceOID) ? dto.getOid2() : dto.getOid1();
        
        //
        // Get VnfRecord association:
        //
        dtos = sAssoc.get(vdurOID, "NFV", "VnfRecord-VduRecord");
        if (dtos.size() == 1)
        {
          //
          // Get vnfrOID:
          //
          dto = dtos.get(0);
          String vnfrOID = dto.getOid1().equals(vdurOID) ? dto.getOid2() : dto.getOid1();

          //
          // Get NetworkService association:
          //
          dtos = sAssoc.get(vnfrOID, "NFV", "NetworkService-Vnf");
          if (dtos.size() == 1)
          {
            //
            // Get nsrOID:
            //
            dto = dtos.get(0);
            // Full chain: equipment, then VduRecord, then VnfRecord, then NetworkService.
            return dto.getOid1().equals(vnfrOID) ? dto.getOid2() : dto.getOid1();
          }
        }
      }
    }
    
    //
    // Looking for VnfRecord given source equipment:
    //
    else if (sourceType.equals("EquipmentManager") && targetType.equals("NFV-VnfRecord"))
    {
      // Same first two hops as the NetworkServiceRecord branch, stopping at the VnfRecord.
      SAssociation sAssoc = (SAssociation) Factory.getInstance(SAssociation.class);
      List<SAssociationDTO> dtos = sAssoc.get(sourceOID, "NFV", "VduRecord-Resource");
      if (dtos.size() == 1)
      {
        SAssociationDTO dto = dtos.get(0);
        String vdurOID = dto.getOid1().equals(sourceOID) ? dto.getOid2() : dto.getOid1();
        dtos = sAssoc.get(vdurOID, "NFV", "VnfRecord-VduRecord");
        if (dtos.size() == 1)
        {
          dto = dtos.get(0);
          return dto.getOid1().equals(vdurOID) ? dto.getOid2() : dto.getOid1();
        }
      }
    }
    
    //
    // Looking for VDURecord given source equipment:
    //
    else if (sourceType.equals("EquipmentManager") && targetType.equals("NFV-VduRecord"))
    {
      // A single hop from the equipment to its VduRecord.
      SAssociation sAssoc = (SAssociation) Factory.getInstance(SAssociation.class);
      List<SAssociationDTO> dtos = sAssoc.get(sourceOID, "NFV", "VduRecord-Resource");
      if (dtos.size() == 1)
      {
        SAssociationDTO dto = dtos.get(0);
        return dto.getOid1().equals(sourceOID) ? dto.getOid2() : dto.getOid1();
      }
    }
    // Reached for unhandled type pairs, or when any hop does not find exactly one association.
    return null;
  }
}
