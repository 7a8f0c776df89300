/*
 * Turns a parsed CREATE USER node into a user-creation command and runs it.
 * visit(CreateUserStatementNode) sends the name and password ColumnNames back through
 * visit(ColumnName) to get their token text, and maps the option tag's precedence 0, 1 or 2 onto
 * role. execute then validates unless created is already true, builds a CreateUserExecutor over
 * this statement, and runs it between begin and commit on the Database instance, rolling back and
 * rethrowing on failure. The created flag is the shared state that decides whether validation
 * runs.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class CreateUserStatement extends VisitorBase implements ResultSetSource, Executable{
    /**
     * Null when the four-argument constructor is used; validateNewUser reads it only while created
     * is false.
     */
    private Session session;
    private Schema schema;
    private String userName = null;
    private String password = null;
    private int role = 1; //default is resource
    /**
     * Set by validateNewUser or the four-argument constructor; once true, execute skips
     * validation.
     */
    private boolean created = false;

    public CreateUserStatement(Session session){
        this.session = session;
        this.schema = session.getSchema();
    }

    /**
     * Sets created, so execute never calls validateNewUser, which would need the session this
     * constructor leaves null.
     */
    public CreateUserStatement(Schema schema, String userName, String password, int role){
        this.schema = schema;
        this.userName = userName;
        this.password = password;
        this.role = role;
        this.created = true;
    }

    @Override
    public Object visit(CreateUserStatementNode node, Object arg) {
        Object result = null;
        // Each ColumnName accepts this visitor, so the String cast depends on visit(ColumnName)
        // returning the token image.
        this.userName = (String) node.userName.accept(this,arg);
        this.password = (String) node.password.accept(this,arg);

        // With no options, role keeps its default of 1; a precedence other than 0, 1 or 2 matches
        // no case and also leaves role unchanged.
        if(node.options.isPresent()){
            int optionKind = ((TypeTag)node.options.value).precedence;
            switch (optionKind){
                case 0:
                    this.role = 0;
                    break;
                case 1:
                    this.role = 1;
                    break;
                case 2:
                    this.role = 2;
                    break;
            }
        }
        // Always null: the visit is run for its effect on userName, password and role.
        return result;
    }

    @Override
    public long getTypeId() {
        return 1L;
    }

    @Override
    public ColumnSet2 getGrants() {
        return new ColumnSet2(Collections.EMPTY_LIST, Collections.EMPTY_LIST);
    }

    @Override
    public Collection getColumnNames() {
        // A fresh ArrayList each call, so the caller can add to it without touching the immutable
        // shared empty list.
        return new ArrayList(Collections.EMPTY_LIST);
    }

    public String getPassword() {
        return password;
    }

    public int getRole() {
        return role;
    }

    public String getRoleName(){

        String result = null;

        // Example: role 2 gives STANDARD; any value other than 0, 1 or 2 falls to RESOURCE, the
        // same name as the default role 1.
        switch (role){
            case 0:
                result = "DBA";
                break;
            case 1:
                result = "RESOURCE";
                break;
            case 2:
                result = "STANDARD";
                break;
            default:
                result = "RESOURCE";
                break;
        }

        return result;
    }

    public String getUserName() {
        return userName;
    }


    public boolean isCreated(){
        return this.created;
    }

    /**
     * Either check throws before created is set, so after a failed validation created stays false
     * and a later execute validates again.
     */
    public void validateNewUser()throws Exception{
        if(!this.created){
            // Validate
            // 1. Only DBA can create a new user
            if(this.session.getUser().getRoleId() != 0){
                throw new AccessDeniedException("Only DBA can create users");
            }

            // 2. userName should not exists
            if(this.session.getSchema().userExists(this.userName)){
                throw new SqlException("User "+this.userName+" already exists");
            }
        }
        this.created = true;
    }

    public Object execute(SessionOps sessionOps) throws Exception {

        //Create user transactions

        try{
            //Validate new user parameters before execution
            if(!this.isCreated()) {
                this.validateNewUser();
            }


            CreateUserExecutor statementExecutor = new CreateUserExecutor(this);

            Database database = Database.getInstance();

            database.begin();

            try {
                // The executor's work and the commit share one try, so a failure in either calls
                // rollback and the same exception is rethrown.
                statementExecutor.execute(schema);
                database.commit(statementExecutor);
            } catch (Exception e) {
                database.rollback();
                throw e;
            }

            return executionResult;
        } catch (Throwable t){
            throw t;
        }
    }

    @Override
    public Object visit(ColumnName node, Object arg) {

        String extracted = null;
        // Kind 0 is a bare token whose image is the text; kind 1 wraps a LiteralNode whose child
        // token holds it; any other kind returns null.
        switch (node.expression.kind){
            case 0:
                extracted = ((TokenNode) node.expression.value).image;
                break;
            case 1:
                LiteralNode literal = (LiteralNode) node.expression.value;
                extracted = ((TokenNode)literal.child.value).image;
                break;
        }

        return extracted;
    }

    @Override
    public boolean isQuery() {
        return false;
    }

    // ---------------------------------------- the names of its interfaces

    public long getCount() {
        // These four forward to the methods above: getCount to getTypeId (1), getRows to the empty
        // grants, isActive to isCreated, release to validateNewUser.
        return getTypeId();
    }

    public ColumnSet2 getRows() {
        return getGrants();
    }

    public boolean isActive() {
        return isCreated();
    }

    public void release() throws Exception {
        validateNewUser();
    }
}
