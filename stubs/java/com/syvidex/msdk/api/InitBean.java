// Stand-in for the multi-SDK host's init bean (not available here): no members are used.
package com.syvidex.msdk.api;

public class InitBean {
}
