// Stand-in for DataFixerUpper's Type (not the real class): a data-fixer type; nothing here uses it.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
