/*
 * Declares an empty request type with no fields or members.
 */
package com.evvelor.lpble.retrofit.request

class AiRequest
