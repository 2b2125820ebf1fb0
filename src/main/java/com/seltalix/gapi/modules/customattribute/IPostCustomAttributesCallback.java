/*
 * Reports whether posting custom attributes succeeded, with text either way.
 */
package com.seltalix.gapi.modules.customattribute;

public interface IPostCustomAttributesCallback {

	void onSuccess(String message);

	void onFailure(String message);
}
