// Stand-in for Brigadier's Suggestions (small working replacement; not Mojang's code).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    Suggestions(List<Suggestion> list) { this.list = list; }
    public List<Suggestion> getList() { return list; }
}
