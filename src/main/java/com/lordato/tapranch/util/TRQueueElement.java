package com.lordato.tapranch.util;

import com.lordato.tapranch.UI.uiobjects.TRUIObject;
import com.lordato.tapranch.global.TRPoint;
import com.lordato.tapranch.global.TRToolType;

/**
 * This class presents a pending object and its parameters, which was selected.
 */
public class TRQueueElement {
    /** Link to object UI. */
    public TRUIObject trObj;
    /** Touch point coordinates. */
    public TRPoint trPoint;
    /** Current tool type. */
    public TRToolType trToolType;
    /** Various information that defines the additional settings. */
    public Object info;

    /**
     * Creates an element and marks the object as queued.
     *
     * @param p_obj           link to an object UI
     * @param p_point         touch point coordinates
     * @param p_toolType      current tool type
     */
    public TRQueueElement(TRUIObject p_obj, TRPoint p_point, TRToolType p_toolType) {
        trObj = p_obj;
        trPoint = p_point;
        trToolType = p_toolType;
        // Flags the object as queued as soon as the element exists, so p_obj must not be null.
        trObj.setInTaskQueue(true);
    }

    /**
     * Same as the three-argument constructor, and also keeps extra settings in info.
     */
    public TRQueueElement(TRUIObject p_obj, TRPoint p_point, TRToolType p_toolType, Object inf) {
        trObj = p_obj;
        trPoint = p_point;
        trToolType = p_toolType;
        trObj.setInTaskQueue(true);
        info = inf;
    }

    /** Constructor that leaves all fields unset. */
    public TRQueueElement() {
    }
}
