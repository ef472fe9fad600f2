// Stand-in for Minecraft's list of holders.
package net.minecraft.core;

import java.util.ArrayList;

public class HolderSet<T> extends ArrayList<Holder<T>> {
}
