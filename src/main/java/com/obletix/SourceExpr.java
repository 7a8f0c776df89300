/*
 * Extends BaseBuffer with a PlanState source from which the children array is derived.
 */
package com.obletix;

public class SourceExpr extends BaseBuffer{
	
	private static final long serialVersionUID = -1816110899868328424L;

	private PlanState source;
	
	public SourceExpr() {
		super();
	}

	public SourceExpr(int size) {
		super(size);
	}
    
    @Override
    public void setSource(PlanState source) {
        this.source = source;
    	
    	// Children are built only when none are set, so a later source does not replace existing
    	// children; setValue(null) forces a rebuild.
    	if( children==null )
    		rebuildChildren();
    }

	@Override
    public PlanState getSource() {
        return source;
    }
	
	@Override
    public void setValue(Integer parentNo) {
		if( parentNo==null )
			rebuildChildren();
		else
	        super.setValue(parentNo);
    }
	
	private void rebuildChildren(){
		
		if( source==null )
			children = null;
		else{
			// plan type 5 or a sampled source gets an extra trailing 0 entry
			boolean addSample = (source.type==5 || source.hasLimit);
			if( source.keyIds==null ){
				children = addSample ? new Integer[]{0} : null;
			}
			else{
				children = new Integer[source.keyIds.size() + (addSample ? 1 : 0)];
				source.keyIds.toArray(children);
				if( addSample )
					children[children.length-1] = 0;
			}
		}
	}

}
