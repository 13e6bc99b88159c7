/* Stand-in for the platform's monitors: a monitor type's worker configuration (7.4 version). */
package com.obviro.broadscope.pmi.monitor;

public interface IMonitorWorkerConfig740 extends IMonitorWorkerConfig72 {
}
