/*
 * Maps CollabRepository$LeaveResult ordinals to case numbers: OK becomes 1, IS_OWNER becomes 2,
 * and every other constant stays 0.
 */
package com.galtenor.xiaogou.ui.collab;

import com.galtenor.xiaogou.data.collab.CollabRepository;

public abstract class LeaveResultMapping {
    public static final int[] $SwitchMap$com$galtenor$xiaogou$data$collab$CollabRepository$LeaveResult;

    static {
        int[] ordinals = new int[CollabRepository.LeaveResult.values().length];
        // Each store sits in its own try block, so a constant missing at run time is skipped and
        // its slot stays 0.
        try {
            ordinals[CollabRepository.LeaveResult.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CollabRepository.LeaveResult.IS_OWNER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$galtenor$xiaogou$data$collab$CollabRepository$LeaveResult = ordinals;
    }
}
