/*
 * An empty class that declares no fields, constants or methods.
 */
package com.lordato.tapranch.backend;

public class BackendConstants {
}
