package com.obletix;

/**
 * Base of the statement handlers and the SQL writer: walks the whole tree depth-first like
 * TraversingVisitor, so a subclass overrides only the nodes it handles.
 */
public class VisitorBase extends TraversingVisitor {
}
