// Stand-in for Brigadier's CommandExceptionType (small working replacement; not Mojang's code).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
