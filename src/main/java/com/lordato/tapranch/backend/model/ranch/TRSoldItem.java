package com.lordato.tapranch.backend.model.ranch;

/**
 * An item sold from the ranch, as listed by DatabaseInterface.getSoldItems.
 */
public class TRSoldItem {
}
