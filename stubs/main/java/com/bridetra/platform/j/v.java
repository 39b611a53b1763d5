// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: the element type u_2 holds.
package com.bridetra.platform.j;

public class v {
}
