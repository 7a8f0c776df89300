/*
 * TraversingVisitor subclass that overrides nothing, so all inherited traversal behaviour applies
 * unchanged.
 */
package com.obletix;

public class DefaultCommand extends TraversingVisitor {

}
