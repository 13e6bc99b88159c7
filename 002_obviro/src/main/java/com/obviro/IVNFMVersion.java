package com.obviro;

public interface IVNFMVersion {
    
  /** major-minor version of this product. */
  static final String VERSION = "VNFM:7.4";
  
  /** full version of this product, including maintenance and build.  */
  static final String FULL_VERSION = "VNFM:7.4.0.303";
  
  /** major portion of this product's version. */
  static final String VERSION_MAJOR = "7";
  
  /** minor portion of this product's version. */
  static final String VERSION_MINOR = "4";
  
  /** maintenance portion of this product's version. */
  static final String VERSION_MAINT = "0";
  
  /** build portion of this product's version. */
  static final String VERSION_BUILD = "303";
  
  /** code for this product.  */
  static final String APP_CODE = "VNFM";
  
  /** full name of this product.  */
  static final String APP_NAME = "NFV-VNFM Services";
  
  /** product's installation sub-directory, under the master base directory. */
  static final String APP_BASEDIR = "nfv-vnfm";
  
  /** copyright notice of this product. */
  static final String COPYRIGHT =
    "Copyright 2012 Sample Corp.  All Rights Reserved";
  
  /** version of DB schema created and maintained by this product. */
  static final String DBSCHEMA_VERSION = "VNFM:7.4.0.0";
  
  /** filename of the package-definition file included with this product. */
  static final String PKG_FILENAME = "nfv-vnfm.ocp";
}
