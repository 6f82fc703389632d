/*
 * Response envelope whose data payload is a ZwOrder and which adds nothing else.
 */
package com.fenledor.mobile.net.entity;

public class ZwOrderBean extends BaseResponse<ZwOrder> {
}
