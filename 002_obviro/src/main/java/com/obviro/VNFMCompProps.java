package com.obviro;

import com.obviro.core.compmgr.base.CmPropsBase;

import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * The <code>VNFMCompProps</code> class defines the properties of this product.
 */
public class VNFMCompProps extends CmPropsBase implements IVNFMVersion {

  private static final String DBSCHEMA_PACKAGE_NAMES_STR = "";
  private static final String DBSCHEMA_PRODUCT_NAME_STR = "nfv-vnfm";

  /**
   * Public constructor.
   */
  public VNFMCompProps() {
    // The base constructor takes its arguments by position, so their order must not change.
    // "NFVVNFM_DESC" is passed as given.
    super(APP_NAME, // name
        FULL_VERSION, // version
        "NFVVNFM_DESC", // description
        0L, // buildVersion
        COPYRIGHT, // copyright
        APP_BASEDIR + "/help/nfvvnfm-Help.hs", // helpHS
        "", // helpID
        "www.vendor.example", // wwwShopper
        "", // tourURL

        new String[] { "RC", "SC" },
        new String[] {}, "", "", false, false);
  }

  /**
   * Returns filename of the package-definition file included with this product.
   * 
   * @return filename of the package-definition file
   */
  public String getPackageFileName() {
    return PKG_FILENAME;
  }

  /**
   * Returns the name of the schema product.
   * 
   * @return schema product name
   */
  public String getSchemaProductName() {
    // This has the same text as APP_BASEDIR, but it is kept as a separate constant.
    return DBSCHEMA_PRODUCT_NAME_STR;
  }

  /**
   * Returns the version of the schema maintained by this product.
   * 
   * @return the schema version
   */
  public String getSchemaVersion() {
    return DBSCHEMA_VERSION;
  }

  /**
   * Returns the packages used by this product for the schema.
   * 
   * @return an enumeration over the comma-separated package names, which is
   *         empty since this product lists none
   */
  public Enumeration getSchemaPackageEnum() {
    // The constant is "", so the tokenizer yields no tokens and callers get an empty enumeration
    // rather than null.
    if (DBSCHEMA_PACKAGE_NAMES_STR != null)
      return new StringTokenizer(DBSCHEMA_PACKAGE_NAMES_STR, ",");
    else
      return null;
  }

}
