/*
 * Declares instantiate, terminate and update handlers; each takes a GraphLifecycleEvent, returns a
 * boolean and may throw Exception.
 */
package com.obviro.nfv.sdn.interfaces;

import com.obviro.nfv.lifecycle.api.GraphLifecycleEvent;

public abstract interface ISdnForwardingGraphAgent
{
  public abstract boolean instantiate(GraphLifecycleEvent event)
    throws Exception;
  
  public abstract boolean terminate(GraphLifecycleEvent event)
    throws Exception;
  
  public abstract boolean update(GraphLifecycleEvent event)
    throws Exception;
}
