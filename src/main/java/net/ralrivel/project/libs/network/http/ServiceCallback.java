/*
 * Contract for reporting a request's results or failure text.
 */
package net.ralrivel.project.libs.network.http;

import java.util.Map;

public interface ServiceCallback {
	void onSuccess(String url, Map<String, String> params, Object... results);

	void onFailure(String url, String results);
}
