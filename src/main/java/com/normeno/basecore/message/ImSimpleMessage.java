/*
 * Message that adds nothing to the base and carries only its context, type and content.
 */
package com.normeno.basecore.message;

public class ImSimpleMessage extends ImMessageBase {

}
