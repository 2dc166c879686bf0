/*
 * Marks a successful call that returned no body or status 204.
 */
package com.evvolio.evo.data.models

class ApiEmptyResponse<T> : ApiResponse<T>()
