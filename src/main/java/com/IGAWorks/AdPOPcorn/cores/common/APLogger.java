package com.IGAWorks.AdPOPcorn.cores.common;

import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodeLogger;

/**
 * The SDK's name for PopCodeLogger: both share one toast log switch.
 */
public class APLogger extends PopCodeLogger {
}
