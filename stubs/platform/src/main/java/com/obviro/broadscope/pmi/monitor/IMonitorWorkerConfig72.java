/* Stand-in for the platform's monitors: a monitor type's worker configuration (7.2 version). */
package com.obviro.broadscope.pmi.monitor;

public interface IMonitorWorkerConfig72 extends IMonitorWorkerConfig {
}
