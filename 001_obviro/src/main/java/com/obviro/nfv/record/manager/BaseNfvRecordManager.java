package com.obviro.nfv.record.manager;

import com.obviro.nfv.record.interfaces.INfvRecordManager;

/**
 * BaseNfvRecordManager is base class for managers implementing INfvRecordManager interface.
 */
public class BaseNfvRecordManager implements INfvRecordManager {

  /**
   * Off by default. It is protected so subclasses can read the mode set through setRefreshMode.
   */
  protected boolean refresh = false;

  @Override
  public void setRefreshMode(boolean refresh) {
    this.refresh = refresh;
  }

}
