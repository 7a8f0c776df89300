/*
 * Builds a StatementExecutor and gives it a statement source chosen by the numeric kind. Kinds 20,
 * 12, 13 and 1 each map to a dedicated source built from the raw text, and any other kind with
 * text is parsed by SqlParser. When a request is passed, the executor is registered as its
 * response, and parse failures are rethrown only in that case. The list overload instead assembles
 * an executor from ready-made sub-executors.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.List;

public class StatementFactory {

    public static StatementExecutor create(int kind, Request request, Session session) throws Exception {
        // Passes null text, so for kinds other than 20, 12, 13 and 1 nothing is parsed and the
        // executor gets no statement.
        return create(kind, (String) null, request, session);
    }

    public static StatementExecutor create(int kind, String text, Request request, Session session) throws Exception {
        try {
            StatementExecutor exec = new StatementExecutor(kind, request, text);

            if (kind == 20) {

                exec.setStatement(new LazyTableSource(text, session));

            } else if (kind == 12) {

                // Node administration: the command name followed by node ids.
                String[] words = TextUtil.splitCommand(text);

                // Index 0 is the command name, so the capacity is one less than the word count.
                // Each later word must be an integer: "DropNodesFromDB 3 7" yields [3, 7], while a
                // non-numeric id throws NumberFormatException before any action is built.
                List<Integer> nodeIds = new ArrayList<Integer>(words.length - 1);
                for (int i = 1; i < words.length; i++) {
                    int nodeId = Integer.parseInt(words[i].toString());
                    nodeIds.add(new Integer(nodeId));
                }

                // Command names are compared exactly; any other name leaves the executor without a
                // statement and throws nothing.
                if (words[0].equals("AddNodesToDB")) {
                    exec.setStatement(new AddNodesAction(nodeIds, session));
                } else if (words[0].equals("DropNodesFromDB")) {
                    exec.setStatement(new DropNodesAction(nodeIds, session));
                }

            } else if (kind == 13) {

                exec.setStatement(new CursorResult(text, session));

            } else if (kind == 1) {

                exec.setStatement(new SequenceValueSource(text, session));

            } else if (text != null) {

                // Handles any much simpler requests.
                String cmd = text;

                // The last | splits off an optional result mode: "x|y|3" sets mode 3 and parses
                // "x|y". A | at index 0 is ignored, and a non-numeric suffix leaves both the mode
                // and the text unchanged.
                int resultModeDelim = cmd.lastIndexOf("|");
                if (resultModeDelim > 0) {
                    try {
                        exec.setResultMode(Integer.parseInt(cmd.substring(resultModeDelim+"|".length())));
                        cmd = cmd.substring(0, resultModeDelim);
                    } catch (NumberFormatException e) {
                        // The command is not so annotated.
                    }
                }

                SqlParser parser = new SqlParser(session);
                try {
                    parser.parse(cmd);
                    exec.setState(parser.getKind());
                    ResultSetSource last = parser.getLastNode();

                    // Only when there is no request does a GroupTable result get its partition
                    // spec initialised here.
                    if (request == null && last instanceof GroupTable) {
                        ((GroupTable) last).initPartitionSpec();
                    }

                    exec.setStatement(last);
                }
                catch (Throwable e) {
                    // With a request, exceptions propagate unchanged and other throwables become
                    // ParseErrorException. Without one, every failure is swallowed and the
                    // executor is returned without the parsed statement.
                    if (request != null) {
                        if (e instanceof Exception) {
                            throw (Exception) e;
                        } else {
                            throw new ParseErrorException("Parse Exception: "+e.getMessage());
                        }
                    }
                }
            }

            // Reached only after the statement is set, so a failure that propagates never
            // registers the executor as the response.
            if (request != null) {
                request.setResponse(exec);
            }

            return exec;

        } catch (Throwable t) {
            throw t;
        }
    }

    public static StatementExecutor create(int kind, List nodes, Request request, Session session) throws Exception {
        try {

            StatementExecutor stmt = new StatementExecutor(kind, request, "");

            // Every list element must be a StatementExecutor, or toArray throws
            // ArrayStoreException; a null list leaves no sub-statements.
            if (nodes != null) {
                stmt.setSubStatements(
                        (StatementExecutor[]) nodes.toArray(new StatementExecutor[nodes.size()]));
            }

            if (request != null) {
                request.setResponse(stmt);
            }

            return stmt;

        } catch (Throwable t) {
        	throw t;
        }
    }
}
