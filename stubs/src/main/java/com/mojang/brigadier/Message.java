// Stand-in for Brigadier's Message (small working replacement; not Mojang's code).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
