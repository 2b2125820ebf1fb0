/*
 * Empty interface that declares no methods or constants.
 */
package com.lordato.tapranch.interfaces;

public interface TRMoveToStorageDelegate {
}
