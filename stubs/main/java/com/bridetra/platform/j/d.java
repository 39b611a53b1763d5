// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: the base u_2 extends.
package com.bridetra.platform.j;

public class d {
}
