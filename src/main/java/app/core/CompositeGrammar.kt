/*
 * Combines source grammars into one, exposing them through grammars() in their given order; a
 * CompositeGrammar source contributes its own grammars through addAndFlatten instead of itself.
 */
package app.core

class CompositeGrammar(sourceGrammars: List<SerialGrammar>) : SerialGrammar(), GrammarSource {

    // nested composite grammars are flattened into this list
    val nodeList = sourceGrammars.fold(ArrayList<SerialGrammar>()) { acc, element ->
        if (element is CompositeGrammar) {
            addAndFlatten(element.grammars(), acc)
        }
        else {
            acc.add(element)
        }
        acc
    }

    override fun grammars(): List<SerialGrammar> = nodeList
}
